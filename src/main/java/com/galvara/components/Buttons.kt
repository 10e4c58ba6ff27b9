/*
 * Wraps a Material 3 Button so callers pass only the click handler and the row content, with the
 * default colours and shape.
 */
package com.galvara.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable

object Buttons {
    @Composable
    fun PrimaryButton(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
        Button(onClick = onClick, content = content)
    }
}
