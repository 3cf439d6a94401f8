// Stand-in for CoreMIDI4J (CoreMidiDeviceProvider): no native CoreMIDI here; the device list is the Java Sound one.
package uk.co.xfactorylibrarians.coremidi4j;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;

public final class CoreMidiDeviceProvider {
	private CoreMidiDeviceProvider() {
	}

	public static MidiDevice.Info[] getMidiDeviceInfo() {
		return MidiSystem.getMidiDeviceInfo();
	}

	public static boolean isLibraryLoaded() {
		// Always false, unlike CoreMIDI4J, which reports whether its native library loaded.
		return false;
	}

	public static String getLibraryVersion() {
		return "stand-in";
	}
}
