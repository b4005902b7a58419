/*
 * Encodes a zzn value into an ObjectEncoderContext as two named string fields, mobileSubtype and
 * networkType, each taken from the name() of the matching getter's result.
 */
package com.google.android.datatransport.cct.a;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class zzz implements ObjectEncoder {
  @Override
  public final void encode(Object obj, Object obj2) throws EncodingException, IOException {
    zzn networkInfo = (zzn) obj;
    ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
    // Each field is written only when its getter returns non-null, so an unset value is left out
    // of the encoded output.
    if (networkInfo.zzb() != null) {
      objectEncoderContext.add("mobileSubtype", networkInfo.zzb().name());
    }
    if (networkInfo.zzc() != null) {
      objectEncoderContext.add("networkType", networkInfo.zzc().name());
    }
  }
}
