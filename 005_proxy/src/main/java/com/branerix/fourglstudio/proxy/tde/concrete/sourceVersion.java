package com.branerix.fourglstudio.proxy.tde.concrete;

/**
 * Model node sourceVersion.
 */
public class sourceVersion extends Version
{

}
