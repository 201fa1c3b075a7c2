package com.cylelix.lom

/**
 * An activity that receives an options bundle: every activity of the app, through AbstractActivity.
 */
typealias AbstractActivityWithOptions = AbstractActivity
