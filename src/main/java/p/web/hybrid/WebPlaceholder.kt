package p.web.hybrid

/**
 * Empty class with no members or constructor parameters.
 */
class WebPlaceholder
