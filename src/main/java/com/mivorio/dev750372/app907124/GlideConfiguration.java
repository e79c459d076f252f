package com.mivorio.dev750372.app907124;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
   @Override
   public final void a(GlideBuilder builder) {
      // Decodes images as ARGB_8888 for full colour and alpha rather than a lower-memory format.
      builder.g = DecodeFormat.PREFER_ARGB_8888;
   }
}
