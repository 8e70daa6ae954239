/*
 * Mutable top-level keys for passing a room id and a rank type.
 */
package com.lormedex.feizao.live.ui

var ROOM_ID = "rid"
var RANK_TYPE = "rankType"
