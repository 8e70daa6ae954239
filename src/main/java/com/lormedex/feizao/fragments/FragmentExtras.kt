/*
 * Argument key under which HomeTagFragment stores and reads its tag id.
 */
package com.lormedex.feizao.fragments

const val EXTRA_TAG_ID = "extra_tag_id"
