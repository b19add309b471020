/*
 * List adapter decorator that fades each newly shown item in. It combines an alpha animation with
 * animators from getAnimators and, when it wraps another AnimationAdapter, with that inner
 * adapter's animators too. Only the outermost adapter animates; an inner one just supplies
 * animators. Items animate once, in increasing position order. Start delays stagger the first
 * screenful, and later items get fixed delays while the list scrolls. listView must be set before
 * the list asks for views.
 */
package widget.animation;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import ui.animation.ViewTransformAnimation;

import app.adapter.DelegatingAdapter;

import z7.Animator2;
import z7.AnimatorSet2;
import z7.PropertyAnimator;

public abstract class AnimationAdapter extends DelegatingAdapter
{
    /**
     * Running animator sets keyed by the item view's hashCode, so the animation on a recycled view
     * can be found and cancelled.
     */
    public final SparseArray<Animator2> activeAnimators;
    public long delayMillis;
    public long durationMillis;
    public int firstAnimatedPosition;
    public long initialDelayMillis;
    public int lastAnimatedPosition;
    public long startTime;
    /**
     * Set by an enclosing AnimationAdapter in its constructor. When true, this adapter only passes
     * views through.
     */
    public boolean wrappedByAnimation;
    public boolean animationsEnabled;
    
    /**
     * Defaults are 150 ms before the first item, 100 ms between items and 300 ms per animation. A
     * value of -1 marks the first position and the start time as not yet set.
     */
    public AnimationAdapter(final BaseAdapter baseAdapter) {
        super(baseAdapter);
        this.animationsEnabled = true;
        this.initialDelayMillis = 150L;
        this.delayMillis = 100L;
        this.durationMillis = 300L;
        this.activeAnimators = new SparseArray<>();
        this.startTime = -1L;
        this.firstAnimatedPosition = -1;
        this.lastAnimatedPosition = -1;
        this.wrappedByAnimation = false;
        if (baseAdapter instanceof AnimationAdapter) {
            ((AnimationAdapter)baseAdapter).wrappedByAnimation = true;
        }
    }
    
    public long getDelayMillis() {
        return this.delayMillis;
    }
    
    public long getDurationMillis() {
        return this.durationMillis;
    }
    
    @Override
    public final View getView(final int position, final View view, final ViewGroup viewGroup) {
        if (!this.wrappedByAnimation) {
            if (this.listView == null) {
                throw new IllegalStateException("Call setListView() on this AnimationAdapter before setAdapter()!");
            }
            // A recycled view may still be mid-fade. Cancelling its animation and resetting alpha
            // to 1 keeps it from staying faded.
            if (view != null) {
                final int hashCode = view.hashCode();
                final Animator2 activeAnimator = this.activeAnimators.get(hashCode);
                if (activeAnimator != null) {
                    activeAnimator.cancel();
                    this.activeAnimators.remove(hashCode);
                    if (ViewTransformAnimation.NEEDS_PROXY) {
                        ViewTransformAnimation.forView(view).setAlpha(1.0f);
                    }
                    else {
                        view.setAlpha(1.0f);
                    }
                }
            }
        }
        final View itemView = this.decoratedAdapter.getView(position, view, viewGroup);
        if (!this.wrappedByAnimation) {
            // A GridView measures its items with a zero-height parent; those calls are not animated
            final int measuring = (this.listView instanceof GridView && viewGroup.getHeight() == 0) ? 1 : 0;
            // Only positions past the last animated one fade in, so scrolling back or rebinding a
            // row already shown displays it at full alpha.
            if (position > this.lastAnimatedPosition && this.animationsEnabled && measuring == 0) {
                if (this.firstAnimatedPosition == -1) {
                    this.firstAnimatedPosition = position;
                }
                if (this.startTime == -1L) {
                    this.startTime = System.currentTimeMillis();
                }
                if (ViewTransformAnimation.NEEDS_PROXY) {
                    ViewTransformAnimation.forView(itemView).setAlpha(0.0f);
                }
                else {
                    // Items start transparent so they do not flash before the delayed fade begins.
                    itemView.setAlpha(0.0f);
                }
                Animator2[] childAnimators;
                if (this.decoratedAdapter instanceof AnimationAdapter) {
                    childAnimators = ((AnimationAdapter)this.decoratedAdapter).getAnimators(viewGroup, itemView);
                }
                else {
                    childAnimators = new Animator2[0];
                }
                final Animator2[] ownAnimators = this.getAnimators(viewGroup, itemView);
                final PropertyAnimator propertyAnimator = new PropertyAnimator(itemView, "alpha");
                propertyAnimator.setFloatValues(0.0f, 1.0f);
                final AnimatorSet2 set = new AnimatorSet2();
                // Own animators come first, then the inner adapter's, and the alpha fade is always
                // last. When both lists are empty, the fade is the only element and serves as the
                // anchor.
                final Animator2[] array = new Animator2[ownAnimators.length + childAnimators.length + 1];
                int i;
                for (i = 0; i < ownAnimators.length; ++i) {
                    array[i] = ownAnimators[i];
                }
                for (int length = childAnimators.length, j = 0; j < length; ++j, ++i) {
                    array[i] = childAnimators[j];
                }
                array[array.length - 1] = propertyAnimator;
                set.needsSort = true;
                final Animator2 first = array[0];
                AnimatorSet2.AnimatorSetBuilder animatorSetBuilder;
                if (first != null) {
                    set.needsSort = true;
                    animatorSetBuilder = set.new AnimatorSetBuilder(first);
                }
                else {
                    animatorSetBuilder = null;
                }
                // play all remaining animators together with the first one
                for (int k = 1; k < array.length; ++k) {
                    final Animator2 animator = array[k];
                    AnimatorSet2.AnimatorNode animatorNode;
                    if ((animatorNode = animatorSetBuilder.animatorSet.nodeMap.get(animator)) == null) {
                        animatorNode = new AnimatorSet2.AnimatorNode(animator);
                        animatorSetBuilder.animatorSet.nodeMap.put(animator, animatorNode);
                        animatorSetBuilder.animatorSet.nodes.add(animatorNode);
                    }
                    animatorNode.addDependency(new AnimatorSet2.AnimatorDependency(animatorSetBuilder.currentNode, 0));
                }
                final int lastVisiblePosition = this.listView.getLastVisiblePosition();
                final int firstVisiblePosition = this.listView.getFirstVisiblePosition();
                long delay;
                // This uses the previous lastAnimatedPosition. Once more items have animated than
                // fit on screen, the list is scrolling and each new item waits only delayMillis.
                // In a GridView with 3 columns and lastAnimatedPosition 15, this adds 100 * (16 %
                // 3), for 200 ms in all.
                if (lastVisiblePosition - firstVisiblePosition + 1 < this.lastAnimatedPosition - this.firstAnimatedPosition) {
                    delay = this.getDelayMillis();
                    if (this.listView instanceof GridView) {
                        delay += this.getDelayMillis() * ((this.lastAnimatedPosition + 1) % ((GridView)this.listView).getNumColumns());
                    }
                }
                else {
                    // During the first fill, items are spaced from the shared start time. With
                    // first 0, position 0 gets about 150 ms and position 1 about 250 ms, less the
                    // time already passed.
                    delay = this.startTime + this.initialDelayMillis + this.getDelayMillis() * (this.lastAnimatedPosition - this.firstAnimatedPosition + 1) - System.currentTimeMillis();
                }
                // A negative delay, meaning the schedule has already passed, starts the set at
                // once.
                set.startDelay = Math.max(0L, delay);
                set.setDuration(this.getDurationMillis());
                set.start();
                // Keyed by the returned view, which is the view the list later hands back for
                // recycling.
                this.activeAnimators.put(itemView.hashCode(), set);
                this.lastAnimatedPosition = position;
            }
        }
        return itemView;
    }
    
    /**
     * Supplies extra animators for an item view. It is called on this adapter and, when adapters
     * are nested, on the inner one.
     */
    public abstract Animator2[] getAnimators(final ViewGroup p0, final View p1);
}
