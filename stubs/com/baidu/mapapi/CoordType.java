// Stand-in for the Baidu Map SDK (base part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi;

public enum CoordType { BD09LL }
