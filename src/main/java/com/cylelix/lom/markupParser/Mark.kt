package com.cylelix.lom.markupParser

/**
 * A zero-length span that only records where a list item started, until the item is closed and
 * the mark replaced by the real span.
 */
open class Mark

/**
 * Keeps the item's number from its opening until the real span replaces the mark.
 */
class NumberListItem(val number: Int) : Mark()

class BulletListItem : Mark()
