/*
 * Converts a CustomFieldsInAddress to and from JSON using Jackson's streaming parser and
 * generator, within LoganSquare's JsonMapper contract. parse and serialize delegate to the static
 * _parse and _serialize, which enclosing mappers can call directly. _parse moves through one
 * object's fields and passes each to parseField, which sets one of three string properties by key
 * and ignores any other key.
 */
package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CustomFieldsInAddress$$JsonObjectMapper extends JsonMapper<CustomFieldsInAddress> {


  @Override public CustomFieldsInAddress parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static CustomFieldsInAddress _parse(JsonParser jsonParser) throws IOException {
    CustomFieldsInAddress instance = new CustomFieldsInAddress();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, including JSON null, is skipped and yields null instead of an
    // empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes any object or array value under an ignored key, so the loop lands on the next
      // field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(CustomFieldsInAddress instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("field".equals(fieldName)) {
      // getValueAsString(null) leaves the property null for JSON null, objects and arrays.
      instance.setField(jsonParser.getValueAsString(null));
    }
    else if ("shortTitle".equals(fieldName)) {
      instance.setShortTitle(jsonParser.getValueAsString(null));
    }
    else if ("value".equals(fieldName)) {
      instance.setValue(jsonParser.getValueAsString(null));
    }
  }

  @Override public void serialize(CustomFieldsInAddress object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(CustomFieldsInAddress object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // All three keys are always written, each as JSON null when the property is null.
    jsonGenerator.writeStringField("field", object.getField());
    jsonGenerator.writeStringField("shortTitle", object.getShortTitle());
    jsonGenerator.writeStringField("value", object.getValue());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
