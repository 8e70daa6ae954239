/*
 * Carries a gift id and its new count for a package gift update.
 */
package com.lormedex.social.viewmodel

class PackageGiftUpdate(val giftId: String, val num: Int) {}
