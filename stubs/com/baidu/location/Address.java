// Stand-in for the Baidu location SDK (a device: the phone's GPS); the vendor jar is not in the build.
package com.baidu.location;

/** Street address of a fix. */
public class Address {
    public String city;
    public String address;
}
