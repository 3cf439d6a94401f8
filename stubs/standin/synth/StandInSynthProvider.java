// Stand-in for the synthesizer ports: lists one stand-in device (input and output) per model the program drives.
package standin.synth;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

public final class StandInSynthProvider extends MidiDeviceProvider {
	private static final StandInSynth[] DEVICES = {
		new StandInSynth("AN1x Stand-in", new byte[] {0x00, 0x41, 0x1A, 0x02, 0x00, 0x00, 0x00, 0x7E}, false),
		new StandInSynth("PLG150-AN Stand-in", null, false),
		new StandInSynth("AN200 Stand-in", new byte[] {0x00, 0x41, 0x02, 0x05, 0x00, 0x00, 0x00, 0x01}, true)};

	@Override
	public MidiDevice.Info[] getDeviceInfo() {
		MidiDevice.Info[] infos = new MidiDevice.Info[DEVICES.length];
		for (int i = 0; i < DEVICES.length; i++)
			infos[i] = DEVICES[i].getDeviceInfo();
		return infos;
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info) {
		for (StandInSynth device : DEVICES)
			if (device.getDeviceInfo() == info)
				return device;
		throw new IllegalArgumentException("Not a stand-in device: " + info);
	}
}
