/*
 * A leaf node under a Voice that owns two scenes, created at indexes 0 and 1. getScene reaches
 * them by casting the child at the given position.
 */
package pattern.model;

import an1x.patch.Voice;
import common.tree.LeafNode;

import java.awt.datatransfer.DataFlavor;

public class SceneCollection extends LeafNode
{
	public static final DataFlavor flavor = new DataFlavor(SceneCollection.class, "AN200 Pattern Scene Collection");
	
	public SceneCollection(Voice parent)
	{
		super(parent, 0);
		text = "Pattern Scenes";
		textLength = text.length();
		flavors[0] = flavor;
		for(int c = 0; c < 2; c++)
			super.addChild(new VoiceScene(this, c));
	}
	
	@Override
	public Object clone()
	{
		// The copy starts with its own two default scenes before copyInto applies the base state.
		SceneCollection sc = new SceneCollection((Voice)parent);
		super.copyInto(sc);
		return sc;
	}
	
	@Override
	public final String getLabel()
	{
		return "AN200 Voice Scenes";
	}
	
	public final VoiceScene getScene(int sceneNumber)
	{
		return (VoiceScene)super.getChild(sceneNumber);
	}
}
