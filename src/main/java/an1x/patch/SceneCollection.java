/*
 * Groups the two Scenes of a Voice as tree children at indices 0 and 1, both created by the
 * constructor. getScene casts a child back to Scene. setChild stores the child normally and, when
 * the Voice is in pattern or voice mode, also sets the same Scene as the Voice's child at index 0.
 */
package an1x.patch;

import java.awt.datatransfer.DataFlavor;

import common.tree.BaseNode;
import common.tree.LeafNode;

public class SceneCollection extends LeafNode {
    public static final DataFlavor flavor = new DataFlavor(SceneCollection.class, "An1x Scenes Colelction");

    public SceneCollection(Voice parent) {
        super(parent, 0);
        
        text = "Scenes";
        textLength = text.length();
        flavors[0] = flavor;
        
        for ( int i=0; i<2; i++ ) {
            super.addChild(new Scene(this, i));
        }
    }

    @Override
    public Object clone() {
        // The new collection already holds two fresh Scenes before copyInto runs.
        final SceneCollection dst = new SceneCollection((Voice) parent);
        
        copyInto(dst);
        
        return dst;
    }
    
    @Override
    public final String getLabel() {
        return "Scenes";
    }

    public final Scene getScene(final int sceneNumber) {
        return (Scene) super.getChild(sceneNumber);
    }
    
    @Override
    public final void setChild(final BaseNode child, final int index) {
        super.setChild(child, index);

        if ( child instanceof Scene && (((Voice) parent).isPatternMode() || ((Voice) parent).isVoiceMode() ) ) {
            parent.setChild(child, 0);
        }
    }

}
