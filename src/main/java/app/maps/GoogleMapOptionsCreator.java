package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import safeparcel.SafeParcelReader;

public final class GoogleMapOptionsCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		final int x = SafeParcelReader.validateObjectHeader(parcel);
		CameraPosition i = null;
		Float j = null;
		Float k = null;
		LatLngBounds l = null;
		Integer m = null;
		String n = null;
		byte b = -1;
		byte c = -1;
		byte d = -1;
		byte e = -1;
		byte f = -1;
		byte g = -1;
		byte h = -1;
		int p = 0;
		byte t = -1;
		byte y = -1;
		byte u = -1;
		byte z = -1;
		byte q = -1;

		while (parcel.dataPosition() < x) {
			int readChar = parcel.readInt();
			switch ((char) readChar) {
				case '\u0002':
					b = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\u0003':
					c = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\u0004':
					p = SafeParcelReader.readInt(parcel, readChar);
					break;
				case '\u0005':
					i = SafeParcelReader.createParcelable(parcel, readChar, CameraPosition.CREATOR);
					break;
				case '\u0006':
					d = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\u0007':
					e = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\b':
					g = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\t':
					f = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\n':
					t = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\u000b':
					h = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\f':
					y = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\u000e':
					z = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\u000f':
					u = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\u0010':
					j = SafeParcelReader.readFloatObject(parcel, readChar);
					break;
				case '\u0011':
					k = SafeParcelReader.readFloatObject(parcel, readChar);
					break;
				case '\u0012':
					l = SafeParcelReader.createParcelable(parcel, readChar, LatLngBounds.CREATOR);
					break;
				case '\u0013':
					q = SafeParcelReader.readByte(parcel, readChar);
					break;
				case '\u0014':
					int x2 = SafeParcelReader.readSize(parcel, readChar);
					if (x2 == 0) {
						m = null;
						break;
					} else {
						SafeParcelReader.u(parcel, readChar, x2, 4);
						m = parcel.readInt();
						break;
					}
				case '\u0015':
					n = SafeParcelReader.createString(parcel, readChar);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, readChar);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, x);
		return new GoogleMapOptions(b,c,p,i,d,e,g,f,t,h,y,z,u,j,k,l,q,m,n);
	}

	@Override
	public final Object[] newArray(int i) {
		return new GoogleMapOptions[i];
	}
}
