/*
 * Carries one tile's content between components as a Parcelable, together with the nested
 * ActionInfo, an action type plus an Intent, and SubItem, a label plus an ActionInfo.
 * writeToParcel and the Parcel constructor must handle fields in the same order. An int presence
 * flag comes before the optional action and before the optional sub-item array. subItemList is
 * filled only when a tile is read from a parcel, while clone and writeToParcel use only the
 * subItems array.
 */
package app.shealth;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

public final class TileData implements Parcelable {

    public String id;

    public String title;

    public String subtitle;

    public CharSequence description;

    public String iconUri;

    public String deepLink;

    public String category;

    public Date createdAt;

    public int priority;

    public ActionInfo action;

    public SubItem[] subItems;

    /**
     * This list mirrors subItems only after the Parcel constructor has run. Setting subItems
     * directly or cloning does not update it, and it is never written to a parcel.
     */
    public ArrayList<SubItem> subItemList = new ArrayList<>(1);

    public int version;

    public TileData() {
        //public constructor
    }

    @Override
    public Object clone() {
        // The copy is shallow except for subItems. description, createdAt and action are shared
        // with the original, and the copy's subItemList starts empty.
        TileData data = new TileData();

        data.id = this.id;
        data.title = this.title;
        data.subtitle = this.subtitle;
        data.description = this.description;
        data.iconUri = this.iconUri;
        data.deepLink = this.deepLink;
        data.category = this.category;
        data.createdAt = this.createdAt;
        data.priority = this.priority;
        data.action = this.action;

        data.subItems = null;
        if (this.subItems != null) {
            data.subItems = new SubItem[this.subItems.length];
            for (int i = 0; i < this.subItems.length; i++) {
                // Building the copy through the SubItem constructor turns a Parcelable label into
                // a String. A null element in subItems throws NullPointerException here.
                data.subItems[i] = new SubItem(this.subItems[i].label, this.subItems[i].action);
            }
        }

        data.version = this.version;

        return data;
    }

    public TileData(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        description = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        iconUri = in.readString();
        deepLink = in.readString();
        category = in.readString();
        // The date is rebuilt from the millisecond value written by writeToParcel.
        createdAt = new Date(in.readLong());
        priority = in.readInt();

        // A flag of 0 means no action was written, and any other value means a parcelled
        // ActionInfo follows.
        if (in.readInt() != 0) action = ActionInfo.CREATOR.createFromParcel(in);

        // subItems stays null when the flag is 0, and in that case the loop below leaves
        // subItemList empty.
        if (in.readInt() != 0) subItems = in.createTypedArray(SubItem.CREATOR);

        version = in.readInt();

        if(subItems != null) {
            for (SubItem s: subItems){
                subItemList.add(s);
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        // TextUtils writes the CharSequence in a form that CHAR_SEQUENCE_CREATOR reads back in the
        // constructor.
        TextUtils.writeToParcel(description, dest, flags);

        dest.writeString(iconUri);
        dest.writeString(deepLink);

        dest.writeString(category);
        // createdAt must be non-null here, because getTime is called without a check.
        dest.writeLong(createdAt.getTime());

        dest.writeInt(priority);

        if (action != null) {
            dest.writeInt(1);
            action.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }

        if (subItems != null) {
            dest.writeInt(1);
            // Each element is written through SubItem.writeToParcel, which requires that element's
            // action to be non-null.
            dest.writeTypedArray(subItems, 0);
        } else {
            dest.writeInt(0);
        }

        // version is the last field, so any new field must be added after it in both the writer
        // and the reader to keep the order the same.
        dest.writeInt(version);
    }

    public static final Parcelable.Creator<TileData> CREATOR = new Parcelable.Creator<TileData>() {
        @Override
        public TileData createFromParcel(Parcel in) {
            return new TileData(in);
        }

        @Override
        public TileData[] newArray(int size) {
            return new TileData[size];
        }
    };

    public static class ActionInfo implements Parcelable {

        public int type;

        public Intent intent;

        public ActionInfo(int type, Intent intent) {
            // Any type other than 1 is stored as 0. For example, ActionInfo(5, intent) gets type
            // 0.
            if (type == 1) {
                this.type = 1;
            } else {
                this.type = 0;
            }
            this.intent = intent;
        }

        public ActionInfo(Parcel in) {
            // The value read from the parcel is kept as is, without the 0-or-1 normalisation the
            // other constructor applies.
            type = in.readInt();
            intent = Intent.CREATOR.createFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            // intent must be non-null, because the reader always expects an Intent right after the
            // type.
            intent.writeToParcel(dest, 0);
        }

        public static final Parcelable.Creator<ActionInfo> CREATOR =
                new Parcelable.Creator<ActionInfo>() {
                    @Override
                    public ActionInfo createFromParcel(Parcel in) {
                        return new ActionInfo(in);
                    }

                    @Override
                    public ActionInfo[] newArray(int size) {
                        return new ActionInfo[size];
                    }
                };

        @Override
        public Object clone() {
            // The copy shares the same Intent object.
            return new ActionInfo(type, intent);
        }
    }

    public static class SubItem implements Parcelable {

        public CharSequence label;

        public ActionInfo action;

        public SubItem() {
        }

        public SubItem(CharSequence label, ActionInfo action) {
            // A Parcelable CharSequence label is replaced by its String form, which drops any
            // spans. Any other CharSequence is kept as given.
            this.label = (label instanceof Parcelable ? label.toString() : label);
            this.action = action;
        }

        private SubItem(Parcel in) {
            label = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            // No presence flag comes before the action, so every SubItem written to a parcel must
            // carry an action.
            action = ActionInfo.CREATOR.createFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            TextUtils.writeToParcel(label, dest, flags);
            action.writeToParcel(dest, 0);
        }

        public static final Creator<SubItem> CREATOR = new Parcelable.Creator<SubItem>() {
            @Override
            public SubItem createFromParcel(Parcel in) {
                return new SubItem(in);
            }

            @Override
            public SubItem[] newArray(int size) {
                return new SubItem[size];
            }
        };

        @Override
        public Object clone() {
            // The copy goes through the constructor, so a Parcelable label becomes a String and
            // the action object is shared.
            return new SubItem(label, action);
        }
    }
}
