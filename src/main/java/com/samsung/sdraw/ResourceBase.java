package com.samsung.sdraw;

/**
 * Base of the resource path holders such as OtherResource.
 */
public class ResourceBase {
}
