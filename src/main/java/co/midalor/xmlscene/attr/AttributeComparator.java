/*
 * Orders scene attributes by AttributePriority declaration order. An attribute without the
 * prioritized interface, or one that returns a null priority, counts as Medium.
 */
package co.midalor.xmlscene.attr;

import java.util.Comparator;

public class AttributeComparator implements Comparator<IXMLSceneAttribute> {

    private AttributePriority getPriority(final IXMLSceneAttribute attribute) {
        AttributePriority result = null;
        if (attribute instanceof IXMLScenePrioritizedAttribute) {
            result = ((IXMLScenePrioritizedAttribute) attribute).getPriority();
        }

        if (result == null) {
            result = AttributePriority.Medium;
        }

        return result;
    }

    @Override
    public int compare(final IXMLSceneAttribute lhs, final IXMLSceneAttribute rhs) {
        final AttributePriority leftPriority = getPriority(lhs);
        final AttributePriority rightPriority = getPriority(rhs);
        // Uses Enum.compareTo, so a constant declared earlier sorts first, and equal priorities
        // compare as 0.
        return leftPriority.compareTo(rightPriority);
    }
}
