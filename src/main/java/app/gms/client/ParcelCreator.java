package app.gms.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Safe-Parcelable {@code ControlsLogger} Creator
 */
public final class ParcelCreator implements Parcelable.Creator {

	/*
	 * Deserialize
	 */
	@Override
	public final Object createFromParcel(Parcel parcel) {

		int valIndex;
		long propRead;
		int valTime;
		final int marker = SafeParcelReader.m(parcel);
		long propSelected;
		for (valIndex = 1, valTime = 1,
				propRead = -1L, propSelected = -1L;
		     parcel.dataPosition() < marker; ) {
			final int targetProp = parcel.readInt();
			switch ((char)targetProp) {
				case '\u0001':
					valIndex = SafeParcelReader.i(targetProp, parcel);
					break;
				case '\u0002':
					valTime =  SafeParcelReader.i(targetProp, parcel);
					break;
				case '\u0003':
					propSelected = SafeParcelReader.j(targetProp, parcel);
					break;
				case '\u0004':
					propRead  = SafeParcelReader.j(targetProp, parcel);
					break;
				default:
					SafeParcelReader.l(targetProp, parcel);
					break;
			}
		}
		SafeParcelReader.f(marker, parcel);
		return new ControlsLogger(propSelected, valIndex, valTime, propRead);
	}

	@Override
	public final Object[] newArray(int newLen) {
		return new ControlsLogger[newLen];
	}
}
