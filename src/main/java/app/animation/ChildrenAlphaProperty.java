/*
 * Animatable Float property that applies one alpha value to every direct child of a ViewGroup. It
 * also records that value in a view tag on the group, so get can read back what set last wrote.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.privelor.dminder.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> childrenAlphaProperty = new ChildrenAlphaProperty("childrenAlpha");

    public ChildrenAlphaProperty(String str) {
        super(Float.class, str);
    }

    @Override
    public Float get(ViewGroup viewGroup) {
        Float f = (Float) viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
        // Until set has stored a value on this group, the property reports fully opaque (1.0).
        return f != null ? f : Float.valueOf(1.0f);
    }

    @Override
    public void set(ViewGroup viewGroup, Float f) {
        float alpha = f;
        // The value is stored before the loop, so get returns it even for a group with no
        // children; children added later keep their own alpha.
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setAlpha(alpha);
        }
    }
}
