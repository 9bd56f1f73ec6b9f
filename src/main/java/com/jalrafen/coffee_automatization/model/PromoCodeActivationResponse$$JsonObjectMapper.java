/*
 * Reads and writes PromoCodeActivationResponse as JSON using Jackson streaming calls: _parse walks
 * one object and hands each value to parseField, and _serialize writes the two fields back. The
 * JSON key "description" maps to the object's message. success is kept as a nullable Boolean, so
 * an absent or null value stays distinct from false.
 */
package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PromoCodeActivationResponse$$JsonObjectMapper extends JsonMapper<PromoCodeActivationResponse> {

  @Override
  public PromoCodeActivationResponse parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static PromoCodeActivationResponse _parse(JsonParser jsonParser) throws IOException {
    PromoCodeActivationResponse instance = new PromoCodeActivationResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, is skipped and gives null rather than an empty
    // response.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);
      // Skips nested values under keys that parseField ignores, keeping the parser on field
      // boundaries.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(PromoCodeActivationResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      instance.setMessage(jsonParser.getValueAsString(null));
    } else if ("success".equals(fieldName)) {
      // A JSON null stores null; any other value goes through Jackson's boolean conversion, so a
      // missing or null success can be told apart from false.
      instance.setSuccess(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ?Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
    }
  }

  @Override
  public void serialize(PromoCodeActivationResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(PromoCodeActivationResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    jsonGenerator.writeStringField("description", object.getMessage());
    // success is left out when null, while description is always written, as JSON null when
    // message is null.
    if (object.getSuccess() != null) {
      jsonGenerator.writeBooleanField("success", object.getSuccess());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
