/*
 * Rebuilds a g1_2 object from a parcel: it reads tagged fields until the object's end, then passes
 * the ten collected values to that type's constructor. newArray sizes arrays of the same type.
 */
package ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class RequestInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the parcel position where this object's fields stop;
        // the loop below reads up to it.
        int end = o5.SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel stay null when passed to the constructor.
        Bundle bundle = null;
        ClientVersionInfo versionInfo = null;
        ApplicationInfo applicationInfo = null;
        String str = null;
        ArrayList<String> arrayList = null;
        PackageInfo packageInfo = null;
        String str2 = null;
        String str3 = null;
        com.google.android.gms.internal.ads.z4_2 extraInfo = null;
        String str4 = null;
        // Each field starts with a header int. Casting it to char keeps the low 16 bits, the field
        // id, while the helpers get the whole header to read the payload.
        while (parcel.dataPosition() < end) {
            int i = parcel.readInt();
            switch ((char) i) {
                case 1:
                    bundle = o5.SafeParcelReader.createBundle(parcel, i);
                    break;
                case 2:
                    versionInfo = o5.SafeParcelReader.createParcelable(parcel, i, ClientVersionInfo.CREATOR);
                    break;
                case 3:
                    applicationInfo = o5.SafeParcelReader.createParcelable(parcel, i, ApplicationInfo.CREATOR);
                    break;
                case 4:
                    str = o5.SafeParcelReader.createString(parcel, i);
                    break;
                case 5:
                    arrayList = o5.SafeParcelReader.createStringList(parcel, i);
                    break;
                case 6:
                    packageInfo = o5.SafeParcelReader.createParcelable(parcel, i, PackageInfo.CREATOR);
                    break;
                case 7:
                    str2 = o5.SafeParcelReader.createString(parcel, i);
                    break;
                case '\t':
                    str3 = o5.SafeParcelReader.createString(parcel, i);
                    break;
                case '\n':
                    extraInfo = o5.SafeParcelReader.createParcelable(parcel, i, com.google.android.gms.internal.ads.z4_2.CREATOR);
                    break;
                case 11:
                    str4 = o5.SafeParcelReader.createString(parcel, i);
                    break;
                // Ids with no case here, 8 among them, are skipped, so the read continues past
                // them instead of failing.
                default:
                    o5.SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // Checks that the loop stopped exactly at the object's end before the object is built.
        o5.SafeParcelReader.ensureAtEnd(parcel, end);
        return new com.google.android.gms.internal.ads.g1_2(bundle, versionInfo, applicationInfo, str, arrayList, packageInfo, str2, str3, extraInfo, str4);
    }

    @Override
    public final Object[] newArray(int i) {
        return new com.google.android.gms.internal.ads.g1_2[i];
    }
}
