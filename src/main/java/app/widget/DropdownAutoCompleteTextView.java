/*
 * An auto-complete text field that keeps its own list popup fed with the field's adapter and uses
 * it when touch exploration is on, takes its hint from the nearest enclosing TextInputLayout, and
 * under an AT_MOST width constraint widens itself to fit its widest nearby dropdown item plus
 * popup padding and the layout's end icon.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.widget.e_2;
import androidx.appcompat.widget.t0_2;

import com.google.android.material.textfield.TextInputLayout;
import com.privelor.dminder.R;

import java.util.Locale;

public class DropdownAutoCompleteTextView extends e_2 {

   /**
    * Mirrors the field's adapter, so setAdapter must keep it in sync; onMeasure reads its
    * selection and background from it.
    */
   public final t0_2 listPopup;
   public final AccessibilityManager accessibilityManager;
   /**
    * Scratch rectangle reused on each measure pass to read the popup background's padding without
    * allocating.
    */
   public final Rect paddingRect = new Rect();

   public DropdownAutoCompleteTextView(Context context, AttributeSet attrs) {
      super(o7.a_2.a(context, attrs, R.attr.autoCompleteTextViewStyle, 0),
            attrs, R.attr.autoCompleteTextViewStyle);
      // From here on the view's own context is used, since super was given the context returned by
      // the helper call above rather than the one passed in.
      context = getContext();
      TypedArray a =
            f7.k_2.d(
                  context,
                  attrs,
                  o6.a_2.l,
                  R.attr.autoCompleteTextViewStyle,
                  R.style.Widget_AppCompat_AutoCompleteTextView);

      if (a.hasValue(0)
            && a.getInt(0, 0) == 0) {
         // A zero value at index 0 makes the field non-editable.
         setKeyListener(null);
      }
      accessibilityManager =
            (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
      // The popup is anchored to this view, set so it does not need the input method, and given
      // whatever adapter the field holds at this point.
      listPopup = new t0_2(context, null, R.attr.listPopupWindowStyle, 0);
      listPopup.s(true);
      listPopup.x = this;
      listPopup.H.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
      listPopup.p(getAdapter());
      listPopup.y = new DropdownItemListener(this);

      a.recycle();
   }

   public static void replaceTextWithItem(DropdownAutoCompleteTextView actv, Object item) {
      // Set the filter to false, to avoid the filtering or dropdown in this case.
      actv.setText(actv.convertSelectionToString(item), false);
   }

   public final TextInputLayout findTextInputLayout() {
      // Walks up the ancestors and returns the nearest TextInputLayout, or null when the view sits
      // inside none.
      for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
         if (parent instanceof TextInputLayout) {
            return (TextInputLayout) parent;
         }
      }
      return null;
   }

   @Override
   public CharSequence getHint() {
      final TextInputLayout textInputLayout = findTextInputLayout();
      if (textInputLayout != null && textInputLayout.L) {
         // Use the enclosing layout's hint when it has hints enabled.
         return textInputLayout.getHint();
      }
      return super.getHint();
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      TextInputLayout til = findTextInputLayout();
      // super.getHint is checked rather than getHint, because the override would return the
      // layout's hint; an empty hint is set only when the field has none of its own and the device
      // manufacturer matches one specific value.
      if (til != null
            && til.L
            && super.getHint() == null
            && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
         setHint("");
      }
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
         // Widen the view to fit the widest dropdown item and the end icon, within the available size.
         int measuredWidth = getMeasuredWidth();
         int maxContentWidth = 0;
         ListAdapter adapter = getAdapter();
         final TextInputLayout textInputLayout = findTextInputLayout();
         if (adapter != null && textInputLayout != null) {
            // UNSPECIFIED lets each item report its natural width whatever size is passed.
            int widthMeasureSpecVal =
                  MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.UNSPECIFIED);

            // measure height as if it was wrap_content
            int heightMeasureSpecVal =
                  MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);

            // Measure a window of at most 15 items from the selected position.
            int position =
                  Math.max(
                        0, (!listPopup.b()) ? -1 : listPopup.l.getSelectedItemPosition());
            // The window ends up to 15 items past the position and shifts back to span 15 when the
            // adapter has enough: with 40 items and position 30, end is 40 and start 25; with 5
            // items, items 0 to 4 are measured. When listPopup.b() is false the position is 0.
            int end = Math.min(adapter.getCount(), position + 15);
            int start = Math.max(0, end - 15);

            int itemType = 0;
            View itemState = null;
            for (int i = start; i < end; i++) {

               // Changing type means views won't be recycled and it is better to keep
               // previous views for next ones.
               int positionType = adapter.getItemViewType(i);
               if (positionType != itemType) {
                  itemType = positionType;
                  itemState = null;
               }

               // The previous view goes back in as convertView so the adapter can reuse it for
               // items of the same type.
               itemState = adapter.getView(i, itemState, textInputLayout);

               // fix layout params so width could be measured props
               ViewGroup.LayoutParams param = itemState.getLayoutParams();
               if (param == null) {
                  itemState.setLayoutParams(
                        new ViewGroup.LayoutParams(
                              ViewGroup.LayoutParams.WRAP_CONTENT,
                              ViewGroup.LayoutParams.WRAP_CONTENT));
               }

               itemState.measure(widthMeasureSpecVal, heightMeasureSpecVal);
               int itemWidth = itemState.getMeasuredWidth();
               maxContentWidth = Math.max(maxContentWidth, itemWidth);
            }

            // Add background padding to measured width
            Drawable popupBackground = listPopup.f();
            if (popupBackground != null) {
               popupBackground.getPadding(paddingRect);
               maxContentWidth += paddingRect.left + paddingRect.right;
            }
            // Room for the layout's end icon is added using its current measured width.
            maxContentWidth +=
                  textInputLayout.getEndIconView().getMeasuredWidth();
         }
         // The width never drops below super's result nor exceeds the available size: measured
         // 200, content 320 and limit 300 give 300.
         setMeasuredDimension(
               Math.min(Math.max(measuredWidth, maxContentWidth), MeasureSpec.getSize(widthMeasureSpec)),
               getMeasuredHeight());
      }
   }

   @Override
   public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
      super.setAdapter(adapter);
      // Without this the popup would keep the previous adapter.
      listPopup.p(getAdapter());
   }

   @Override
   public void showDropDown() {
      // With touch exploration on, listPopup.d() is called instead of the inherited dropdown.
      if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
         listPopup.d();
      } else {
         super.showDropDown();
      }
   }
}
