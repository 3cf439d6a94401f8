/*
 * Groups the effect units of a voice under one tree node and keeps typed references to them next
 * to the children list. The constructor always builds all five units but adds only some as
 * children, depending on the Voice mode, so the child order differs by mode. clone and setChild
 * re-link the typed fields to the children. resetFlags resets every unit, whether it is a child or
 * not.
 */
package an1x.patch;

import java.awt.datatransfer.DataFlavor;
import common.tree.BaseNode;
import pattern.model.EffectUnit;

public class Effects extends BaseNode
{
	// Constants
	public static final DataFlavor FLAVOR = new DataFlavor(Effects.class, "AN1x Effects");
	
	// Internal
	private ReverbUnit controller;
	private VariationEffect modulator;
	private DelayEffect delay;
	private EqEffect eq;
	private EffectUnit arpeggiator;
	
	public Effects(Voice parent)
	{
		super(parent, 0);
		
		textLength = 0;
		flavors[0] = FLAVOR;
			
		controller = new ReverbUnit(this);
		modulator = new VariationEffect(this);
		delay = new DelayEffect(this);
		eq = new EqEffect(this);
		arpeggiator = new EffectUnit(this);
		
		// Child order is as follows: pattern mode gives EffectUnit, VariationEffect, EqEffect;
		// voice mode gives VariationEffect, EqEffect; any other mode gives ReverbUnit,
		// VariationEffect, DelayEffect, EqEffect.
		if (parent.isVoiceMode() || parent.isPatternMode())
		{
		    if (parent.isPatternMode()) super.addChild(arpeggiator);

			super.addChild(modulator);
			super.addChild(eq);
		}
		else
		{
			super.addChild(controller);
			super.addChild(modulator);
			super.addChild(delay);
			super.addChild(eq);
		}

		resetFlags();
	}
	
	@Override
	public Object clone()
	{	
		Effects effects = new Effects((Voice)parent);		
	    // After the base copy, the clone's typed fields are pointed at its children by index.
	    // These indices must follow the order the constructor uses.
	    super.copyInto(effects);
	    
	    if (((Voice)parent).isVoiceMode())
		{
			effects.modulator = (VariationEffect)effects.children.get(0);
			effects.eq = (EqEffect)effects.children.get(1);
				  	
		    // The reverb and delay units are not children in this mode, so their settings are
		    // copied across explicitly.
		    controller.copyTo(effects.controller);
		    delay.copyInto(effects.delay);
		}
        else if (((Voice)parent).isPatternMode())
        {
		    effects.arpeggiator = (EffectUnit)effects.children.get(0);
			effects.modulator = (VariationEffect)effects.children.get(1);
			effects.eq = (EqEffect)effects.children.get(2);
				  	
		    controller.copyTo(effects.controller);
		    delay.copyInto(effects.delay);
        }
		else
		{
		    effects.controller = (ReverbUnit)effects.children.get(0);
			effects.modulator = (VariationEffect)effects.children.get(1);
			effects.delay = (DelayEffect)effects.children.get(2);
			effects.eq = (EqEffect)effects.children.get(3);
		}
	
		return effects;
	}
	
	public final DelayEffect getDelay()
	{
		return(delay);
	}
	
	public final EqEffect getEq()
	{
		return(eq);
	}
	
	@Override
	public final String getLabel() 
	{
        return toString();
	}
	
	public final ReverbUnit getController()
	{
		return controller;
	}
	
	public final VariationEffect getModulator()
	{
		return modulator;
	}
	
	public final EffectUnit getArpeggiator()
    {
		return arpeggiator;
    }
	
	@Override
	public final void resetFlags()
	{
		controller.resetFlags();
		modulator.resetFlags();
		delay.resetFlags();
		eq.resetFlags();
		arpeggiator.resetFlags();
	}
	
	@Override
	public final void setChild(BaseNode parent, int index)
	{
		// The node passed in is matched by its runtime type, and the field that mirrors it is
		// updated, so the getters stay in step with the children list.
		super.setChild(parent, index);
		
		if (parent instanceof ReverbUnit)
		{
			controller = (ReverbUnit)parent;
		}
		else if (parent instanceof VariationEffect)
		{
			modulator = (VariationEffect)parent;
		}
		else if (parent instanceof DelayEffect)
		{
			delay = (DelayEffect)parent;
		}
		else if (parent instanceof EqEffect)
		{
			eq = (EqEffect)parent;
		}
        else if (parent instanceof EffectUnit)
        {
            arpeggiator = (EffectUnit)parent;
        }
	}
		
    @Override
    public String toString()
    {
        return("Effects Units");
    }
}
