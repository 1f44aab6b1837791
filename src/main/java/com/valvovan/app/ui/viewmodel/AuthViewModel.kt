package com.valvovan.app.ui.viewmodel

/**
 * This is file-private, so it coexists with other files' TAG constants.
 */
private const val TAG = "AuthViewModel"
