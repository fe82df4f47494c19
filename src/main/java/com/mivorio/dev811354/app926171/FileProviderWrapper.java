/*
 * Empty subclass of the support FileProvider that inherits all of its behavior unchanged.
 */
package com.mivorio.dev811354.app926171;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}
