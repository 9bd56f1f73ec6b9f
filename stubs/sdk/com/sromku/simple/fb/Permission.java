// Stand-in for simple-fb's Permission.
package com.sromku.simple.fb;

public enum Permission {
    PUBLISH_ACTION
}
