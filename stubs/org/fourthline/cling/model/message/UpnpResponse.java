// Stand-in for Cling's UpnpResponse (org.fourthline.cling.model.message), not served: only the type is used (no
// network answer here).
package org.fourthline.cling.model.message;

public class UpnpResponse {
}
