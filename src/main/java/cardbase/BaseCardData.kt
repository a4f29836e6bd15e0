package cardbase

/**
 * What a card data factory loads for one card: each card type reads its own subclass.
 */
abstract class BaseCardData
