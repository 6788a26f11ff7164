package org.ixraro.jstock.engine;

//Marker interface
public interface EngineMarker {}
