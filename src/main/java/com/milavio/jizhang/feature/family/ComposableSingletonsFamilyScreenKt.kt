/*
 * Holds the family screen's fixed Compose pieces as lambdas stored once in an object, so every use
 * gets the same instance instead of a new one on each recomposition. The pieces are a home icon, a
 * chip, the create-ledger button content, and an info card with a spacer for a lazy list. The card
 * item hands surfaceContentLambda to a Surface as its content.
 */
package com.milavio.jizhang.feature.family

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.milavio.jizhang.ui.components.LocalChip
import com.milavio.jizhang.ui.components.cardShape
import com.milavio.jizhang.ui.theme.forest
import com.milavio.jizhang.ui.theme.forestSoft
import com.milavio.jizhang.ui.theme.muted

internal object ComposableSingletonsFamilyScreenKt {
  /**
   * An 11dp padding on each side around the 22dp icon gives a 44dp square.
   */
  val homeIconLambda: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.Home,
      contentDescription = null,
      tint = forest,
      modifier = Modifier
        .padding(11.dp)
        .size(22.dp),
    )
  }

  val chipLambda: @Composable () -> Unit = {
    LocalChip()
  }

  /**
   * The RowScope receiver means this fits only a Row-scoped slot, such as a button's content; a
   * 7dp spacer separates the plus icon from the label.
   */
  val createButtonLambda: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Add, contentDescription = null)
    Spacer(Modifier.size(7.dp))
    Text("创建家庭账本")
  }

  /**
   * Tells the user the ledger is local only, with no member accounts, invite links or remote
   * sharing, and that personal ledgers are not pulled into family analysis.
   */
  val surfaceContentLambda: @Composable () -> Unit = {
    Row(
      modifier = Modifier.padding(16.dp),
      verticalAlignment = Alignment.Top,
      horizontalArrangement = Arrangement.spacedBy(11.dp),
    ) {
      // With Alignment.Top on the row, the icon stays level with the title when the body text
      // wraps.
      Icon(
        imageVector = Icons.Outlined.Info,
        contentDescription = null,
        tint = forest,
      )
      Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        Text(text = "这是本地家庭账本", style = MaterialTheme.typography.titleSmall)
        Text(
          text = "当前版本没有成员账号、邀请链接和远程共享；个人账本不会自动进入家庭分析。",
          color = muted,
          style = MaterialTheme.typography.bodySmall,
        )
      }
    }
  }

  /**
   * The LazyItemScope receiver makes this a lazy list item.
   */
  val itemLambda: @Composable LazyItemScope.() -> Unit = {
    Surface(shape = cardShape, color = forestSoft, content = surfaceContentLambda)
  }

  /**
   * Adds a 12dp vertical gap as its own list item.
   */
  val spacerLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(12.dp))
  }
}
