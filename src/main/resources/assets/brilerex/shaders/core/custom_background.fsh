#version 150

// Placeholder: draws nothing, so the tint and comet drawn over the background are all that shows.
out vec4 fragColor;

void main() {
    discard;
}
