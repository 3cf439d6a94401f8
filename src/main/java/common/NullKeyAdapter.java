package common;

import java.awt.event.KeyAdapter;

/**
 * A key adapter that ignores all key events.
 */
final class NullKeyAdapter
extends KeyAdapter {
    
    /**
     * The argument is ignored. No KeyAdapter method is overridden, so every key event is dropped.
     */
    NullKeyAdapter(Object ignored) {
    
    } /* End NullKeyAdapter constructor */
    
}
