package com.welmeno.jct2;

import java.awt.Dimension;

public interface JctGliphLayoutManager {

// given parent GliphComponent, return expected size

public Dimension preferredLayoutSize(JctGliph parentGliphComponent);

// given parent GliphComponent, return minimum size

public Dimension minimumLayoutSize(JctGliph parentGliphComponent);

// given parent Component, layout all subcomponents

public void layoutContainer(JctGliph parentGliphComponent);

}
