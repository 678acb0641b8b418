// Stand-in for the Baidu Map SDK (navi part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.navi;

public class NaviParaOption {
}
