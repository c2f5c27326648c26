// Stand-in for the Lelink (hpplay) SDK's CastBean (com.hpplay.sdk.source.bean), not served: only the type is used.
package com.hpplay.sdk.source.bean;

public class CastBean {
}
