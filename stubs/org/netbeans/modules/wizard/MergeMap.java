// Stand-in for the NetBeans wizard library (org.netbeans.modules.wizard.MergeMap): the wizard's settings map.
package org.netbeans.modules.wizard;

import java.util.HashMap;

public class MergeMap extends HashMap<Object, Object>
{
}
