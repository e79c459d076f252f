/*
 * Adds nothing: all behaviour comes from the support library's FileProvider.
 */
package com.mivorio.dev750372.app907124;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
