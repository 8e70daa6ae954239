/*
 * Declares one compile-time string constant shared across the viewmodel package.
 */
package com.lormedex.social.viewmodel

const val CHAT_TO_ALL = "0"
