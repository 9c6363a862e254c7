package app.page

/** Listener a page controller is given (PageController.setListener). */
interface PageListener
