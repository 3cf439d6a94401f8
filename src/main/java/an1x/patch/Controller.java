/*
 * Stores one controller assignment (a channel, a value and a default) as a tree node, read and
 * written as three bytes in the same order. Its defaults come from resetFlags, which the
 * constructor calls after the base node is set up.
 */
package an1x.patch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import common.tree.BaseNode;

public final class Controller extends BaseNode
{
	private byte channel;
	private short controllerValue;
	private byte defaultValue;
	
	public Controller(BaseNode parent)
	{
		super(parent, 0);
		resetFlags();
	}
	
	@Override
	public final Object clone()
	{	
		Controller controller = new Controller(parent);
        copyTo(controller);
		return controller;
	}
	
	public final void copyTo(Controller controller)
	{
		super.copyInto(controller);
        controller.channel = channel;
        controller.controllerValue = controllerValue;
        controller.defaultValue = defaultValue;
	}
	
	public final void write(OutputStream stream) throws IOException
	{		
		stream.write(channel);
		// stream.write keeps only the low eight bits of the short, so a value of 300 is written as
		// 44.
		stream.write(controllerValue);
		stream.write(defaultValue);
	}
	
	public final byte getDefault()
	{
		return(defaultValue);
	}
	
	public final short getValue()
	{
		return(controllerValue);
	}
	
	@Override
	public final String getLabel() 
	{
        return "Controller";
	}
	
	
	public final byte getChannel()
	{
		return(channel);
	}
	
	public final void read(InputStream stream) throws IOException  
	{
		channel = (byte)stream.read();
		// Reads back a value from 0 to 255, or -1 at end of stream.
		controllerValue = (short)stream.read();
		defaultValue = (byte)stream.read();
	}
	
	@Override
	public final void resetFlags()
	{
		super.resetFlags();
		channel = 0;
		controllerValue = 0;
		defaultValue = 64;
	}
	
	public final void setValue(short controllerValue)
	{
		this.controllerValue = controllerValue;
	}
	
	@Override
	public final boolean equals(Object object) 
	{
	    if (!(super.equals(object))) return false;
	
	    // This cast is only reached after super.equals has returned true.
	    Controller frame = (Controller)object;
	    
	    if (defaultValue != frame.defaultValue) return false;
	    if (controllerValue != frame.controllerValue) return false;
	    if (channel != frame.channel) return false;
	    
	    return true;
	}
}
