package co.midalor.xmlscene.attr;

/**
 * An attribute that tells in which order it is applied; see AttributeComparator.
 */
public interface IXMLScenePrioritizedAttribute extends IXMLSceneAttribute {

    /**
     * Higher priorities are applied earlier: Urgent first, Low last.
     */
    AttributePriority getPriority();
}
