/*
 * Background task that calls paintCell on the frame's synth, passing the frame's main window and
 * the primary port; nothing is done when the task finishes.
 */
package common;

import common.midi.PortType;

import java.awt.Component;

final class FrameDelegate extends BackgroundTask {

	private ChildWindow frame;
	
	FrameDelegate(final ChildWindow f, final Component c) {
		super(c);
		frame = f;
	}
	
	@Override
	public final void doTask() 
	{
		frame.synth.paintCell(frame.getMainWindow(),
				PortType.PRIMARY, true);
	}
	
	@Override
	public final void taskFinished() 
	{
	}
}
