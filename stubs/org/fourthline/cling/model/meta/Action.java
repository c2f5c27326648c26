// Stand-in for Cling's Action (org.fourthline.cling.model.meta), not served: only the type is used.
package org.fourthline.cling.model.meta;

public class Action {
}
