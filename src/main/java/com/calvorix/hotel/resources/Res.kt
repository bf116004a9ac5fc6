/*
 * Roots all resources: the empty nested objects serve as receivers for the generated extension
 * properties, and the two helpers resolve paths within the module's resource directory.
 */
package com.calvorix.hotel.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * The path is relative to that directory, so "drawable/hero.jpg" reads the same file as
   * Res.drawable.hero.
   */
  @OptIn(InternalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/com.calvorix.hotel.resources/$path")

  @OptIn(InternalResourceApi::class)
  public fun getUri(path: String): String = getResourceUri("composeResources/com.calvorix.hotel.resources/$path")
}
