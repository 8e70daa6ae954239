/*
 * Bundle argument keys for the room rank fragment's factory and readers.
 */
package com.lormedex.feizao.live.fragment

var ROOM_ID = "rid"
var RANK_TYPE = "rankType"
var TYPE = "type"
