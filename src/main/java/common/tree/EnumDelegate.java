package common.tree;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Delegate class to support xmlEncoder and xmlDecoder with enumerated types
 *
 */
public final class EnumDelegate extends PersistenceDelegate {

    @Override
    protected final Expression instantiate( Object oldInstance, Encoder out ) {
        TableType state = ( TableType ) oldInstance;
        return new Expression( state, new EnumHelper(),
                "forOrdinal", new Object[] { state.ordinal() } );
    }

    @Override
    protected final boolean mutatesTo( Object oldInstance, Object newInstance ) {
        return (( TableType ) oldInstance == ( TableType ) newInstance );
    }
}
