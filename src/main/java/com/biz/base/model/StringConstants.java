/*
 * Seven shared string constants, each set once from StringDecoder.decrypt when the interface is
 * first initialised.
 */
package com.biz.base.model;

public interface StringConstants {
  String firstKey = StringDecoder.decrypt("");
  String secondKey = StringDecoder.decrypt("");
  String thirdKey = StringDecoder.decrypt("");
  String fourthKey = StringDecoder.decrypt("");
  String fifthKey = StringDecoder.decrypt("");
  String sixthKey = StringDecoder.decrypt("");
  String seventhKey = StringDecoder.decrypt("");
}
