/*
 * Converts Street objects to and from JSON with Jackson's streaming parser and generator, under
 * the LoganSquare JsonMapper contract. Parsing walks the fields of one JSON object and hands the
 * address and coordinates values to the Address and Coordinates mappers, ignoring any other key.
 * Serializing writes those two keys back only when they are non-null. parse and serialize only
 * forward to the static _parse and _serialize, which other mappers can call directly to nest a
 * Street inside their own objects.
 */
package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public final class Street$$JsonObjectMapper extends JsonMapper<com.jalrafen.coffee_automatization.model.Street> {
  @Override
  public com.jalrafen.coffee_automatization.model.Street parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static com.jalrafen.coffee_automatization.model.Street _parse(JsonParser jsonParser) throws IOException {
    com.jalrafen.coffee_automatization.model.Street instance = new com.jalrafen.coffee_automatization.model.Street();
    // A fresh parser has no current token yet, so it is advanced once; a nested call arrives
    // already on the value token and is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, including JSON null, yields null instead of an empty
    // Street, and skipChildren consumes it if it is an array.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any object or array the field handler left unread, such as the nested value of an
      // unknown key, so the next loop step lands on the following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(com.jalrafen.coffee_automatization.model.Street instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address".equals(fieldName)) {
      instance.setAddress(Address$$JsonObjectMapper._parse(jsonParser));
    } else if ("coordinates".equals(fieldName)) {
      instance.setCoordinates(Coordinates$$JsonObjectMapper._parse(jsonParser));
    }
  }

  @Override
  public void serialize(com.jalrafen.coffee_automatization.model.Street object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(com.jalrafen.coffee_automatization.model.Street object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getAddress() != null) {
      jsonGenerator.writeFieldName("address");
      Address$$JsonObjectMapper._serialize(object.getAddress(), jsonGenerator, true);
    }

    if (object.getCoordinates() != null) {
      jsonGenerator.writeFieldName("coordinates");
      Coordinates$$JsonObjectMapper._serialize(object.getCoordinates(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
