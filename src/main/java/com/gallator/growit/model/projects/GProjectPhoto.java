package com.gallator.growit.model.projects;

import java.io.Serializable;

/**
 * The project entry of a card that was added to a project.
 */
public class GProjectPhoto implements Serializable {
}
