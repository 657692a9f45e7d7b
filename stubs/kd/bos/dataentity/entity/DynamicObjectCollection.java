package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in for the platform's entry rows of an entity object.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
