package com.pingan.papd.health.homepage.widget.bottomInfoflow.entity;

/**
 * One item of a bottom info-flow list (a course, an evaluation, a headline channel).
 */
public interface IInfoFlowBaseInfo {
}
