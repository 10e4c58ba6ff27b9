/*
 * Returns composable lambdas for the camera screen's buttons and slider thumb. Each lambda builds
 * its content when it is composed, and reads the icons from the SDK's assets and the strings from
 * resources at that point.
 */
package com.galvara.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.shared.R
import com.galvara.android.app.GetMomentsSdk
import com.galvara.theme.CompositionLocals

/** The camera screen's button contents; icons come from the SDK's current AppIcons. */
object CameraButtonLambdas {
    /**
     * A getter, not a stored value, so each composition uses whatever icons the SDK holds at that
     * moment.
     */
    private val icons get() = GetMomentsSdk.sdkAssets.appIcons

    fun requestPermissionsButtonContent(): @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.camera_requestPermissions_button))
    }

    /**
     * A fixed 24dp thumb with no content description, so accessibility services skip it.
     */
    fun sliderThumb(): @Composable (SliderState) -> Unit = {
        Image(painterResource(icons.circle), contentDescription = null, modifier = Modifier.size(24.dp))
    }

    /**
     * Tinted with the local colours' icon tint, read from the composition where the icon is drawn.
     */
    fun backIconContent(): @Composable () -> Unit = {
        Icon(painterResource(icons.back), contentDescription = "Back", tint = CompositionLocals.localColors().current.iconTint())
    }

    fun recordingContent(): @Composable RowScope.() -> Unit = {
        Image(painterResource(icons.photo), contentDescription = "Take photo")
    }

    fun doneContent(): @Composable RowScope.() -> Unit = {
        Image(painterResource(icons.check), contentDescription = "Done")
    }
}
