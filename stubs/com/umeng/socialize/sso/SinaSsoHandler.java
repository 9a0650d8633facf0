// Stand-in for Umeng share's SinaSsoHandler (see UMSsoHandler).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
