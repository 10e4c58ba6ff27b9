/*
 * Gives the app its own concrete activity class, with all behaviour inherited from
 * GetMomentsActivity, for NavigationManager to target.
 */
package com.briterio.getmoments

import com.galvara.android.app.GetMomentsActivity

class SdkActivity : GetMomentsActivity()
